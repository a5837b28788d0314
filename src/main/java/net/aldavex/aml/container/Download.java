/*
 * Jackson target for a JSON reply carrying message, result and url strings.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
@JsonIgnoreProperties(ignoreUnknown=true)
public class Download {
    @JsonProperty("message") public String message;
    @JsonProperty("result") public String result;
    @JsonProperty("url") public String url;
}
