/*
 * Jackson-mapped curriculum entry that adds a study key and a remote-study flag to
 * CurriculumInfo's fields. Unknown JSON properties are skipped rather than causing a failure.
 */
package net.aldavex.aml.container;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A curriculum as the lists hold it: the API's CurriculumInfo, with the study key and whether
 * it is studied remotely (CDE).
 */
@JsonAutoDetect
@JsonIgnoreProperties(ignoreUnknown=true)
public class CurriculumItem extends CurriculumInfo {
    @JsonProperty("studykey") public String studykey;
    @JsonProperty("cde") public boolean cde;

    /**
     * subject is inherited from CurriculumInfo.
     */
    public String getSubject() {
        return subject;
    }
}
