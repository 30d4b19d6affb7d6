package daltara.max.apiadapter.models

import java.util.HashMap

/**
 * This class contain the info for contact us system
 * @param name the contact name
 * @param description the contact description
 * @param email
 * @param phone
 * @param localInfos [PollutantLocalInfo] that contain info name and description for every locale
 */

data class ContactUs(
    var name: String = "",
    var description: String = "",
    var phone: String = "",
    var email: String = "",
    var localInfos: HashMap<String, PollutantLocalInfo> = HashMap()
) {

    /**
     * this function return the locale info,
     * if for wanted locale there is no info then return the default locale which is english "en"
     * @param locale the locale key, like "en"
     */
    fun getLocalInfoByLocale(locale: String): PollutantLocalInfo?{
        // Lookup is by exact key; a missing locale falls back to "en", and null is returned when
        // "en" is also absent.
        var locallocalInfo = localInfos[locale]
        return if(locallocalInfo!=null)
            locallocalInfo
        else
            localInfos["en"]
    }

    /**
     * Leaves out localInfos; phone follows email without a label of its own.
     */
    override fun toString(): String =
        "ContactUs{" +
                " name:" + name +
                " email:" + email + " " + phone +
                " " + description + "}"

    companion object

}
