/*
 * Jackson target for a JSON reply carrying only message and result strings.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
public class Push {
    @JsonProperty("message") public String message;
    @JsonProperty("result") public String result;
}
