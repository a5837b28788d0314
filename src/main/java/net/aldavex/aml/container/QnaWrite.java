/*
 * Jackson target for a JSON reply whose one mapped field is result.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
public class QnaWrite {
    @JsonProperty("result") public String result;
}
