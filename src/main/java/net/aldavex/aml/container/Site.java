/*
 * Jackson target pairing the siteid and sitename JSON keys with public String fields.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
public class Site {
    @JsonProperty("siteid") public String siteid;
    @JsonProperty("sitename") public String sitename;
}
