/*
 * Jackson-mapped lecture record used by the lecture lists. Its string fields come from the API's
 * JSON under the shown property names. Getters expose them read-only. The selected flag is flipped
 * by the list through setSelected and never leaves the object.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One lecture of a curriculum page. The URLs are empty when the lecture has no such form; the
 * selection is the list's own state and is not read from the API.
 */
@JsonAutoDetect
@JsonIgnoreProperties(ignoreUnknown=true)
public class LectureItem {
    /**
     * Every string field starts initialised, so a property missing from the JSON leaves that
     * initial value in place rather than null.
     */
    @JsonProperty("part") public String part = "";
    @JsonProperty("page") public String page = "";
    @JsonProperty("subject") public String subject = "";
    @JsonProperty("contentskey") public String contentskey = "";
    @JsonProperty("htmlurl") public String htmlurl = "";
    @JsonProperty("movieurl") public String movieurl = "";
    @JsonProperty("cdeurl") public String cdeurl = "";
    @JsonIgnore private boolean selected = false;

    public String getPart() { return part; }
    public String getPage() { return page; }
    public String getSubject() { return subject; }
    public String getContentsKey() { return contentskey; }
    public String getHtmlurl() { return htmlurl; }
    public String getMovieurl() { return movieurl; }
    public String getCdeUrl() { return cdeurl; }
    @JsonIgnore public boolean isSelected() { return selected; }
    @JsonIgnore public void setSelected(boolean selected) { this.selected = selected; }
}
