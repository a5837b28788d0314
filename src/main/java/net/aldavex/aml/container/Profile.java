/*
 * Jackson target that maps a JSON reply's message, nickname, profile_img, profile_tmb and result
 * keys onto public String fields of the same names.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect
public class Profile {
    @JsonProperty("message") public String message;
    @JsonProperty("nickname") public String nickname;
    @JsonProperty("profile_img") public String profile_img;
    @JsonProperty("profile_tmb") public String profile_tmb;
    @JsonProperty("result") public String result;
}
