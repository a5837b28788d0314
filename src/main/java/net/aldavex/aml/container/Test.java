/*
 * Jackson target for a JSON object with a single result string.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
public class Test {
    @JsonProperty("result") public String result;
}
