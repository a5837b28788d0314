/*
 * Jackson target for a JSON object holding one url string.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
public class Uri {
    @JsonProperty("url") public String url;
}
