/*
 * Jackson target that maps three JSON keys onto public String fields of the same names.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
public class ImageBox {
    @JsonProperty("idx") public String idx;
    @JsonProperty("sImgUrl") public String sImgUrl;
    @JsonProperty("sName") public String sName;
}
