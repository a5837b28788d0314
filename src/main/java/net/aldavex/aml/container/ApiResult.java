/*
 * Jackson-bound holder for a JSON reply whose only mapped field is result.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
public class ApiResult {
    @JsonProperty("result") public String result;
}
