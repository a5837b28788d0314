/*
 * Jackson target for a JSON reply with message, mno and result strings.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
@JsonIgnoreProperties(ignoreUnknown=true)
public class Sign {
    @JsonProperty("message") public String message;
    @JsonProperty("mno") public String mno;
    @JsonProperty("result") public String result;
}
