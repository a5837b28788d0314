/*
 * Jackson target for link, new and version keys, ignoring any others.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
@JsonIgnoreProperties(ignoreUnknown=true)
public class Version {
    @JsonProperty("link")
    public String link;
    /**
     * The key new is a Java keyword, so it binds to newcontent.
     */
    @JsonProperty("new")
    public String newcontent;
    @JsonProperty("version")
    public String version;
}
