/*
 * Jackson maps a JSON object onto five public String fields by their annotated keys.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
@JsonIgnoreProperties(ignoreUnknown=true)
public class CurriculumInfo {
    @JsonProperty("curridx") public String curridx;
    @JsonProperty("fileurl") public String fileurl;
    @JsonProperty("leccount") public String leccount;
    @JsonProperty("orderby") public String orderby;
    @JsonProperty("subject") public String subject;
}
