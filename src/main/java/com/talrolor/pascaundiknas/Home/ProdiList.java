/*
 * Holds the four strings a program row needs: the title, the accreditation text, the page URL
 * opened on tap, and the image as Base64-encoded PNG text.
 */
package com.talrolor.pascaundiknas.Home;

public class ProdiList {

    public String prodiTitle, prodiAkreditasi, prodiUrl, prodiimage;

    public String getProdiTitle() {
        return prodiTitle;
    }

    public String getProdiAkreditasi() {
        return prodiAkreditasi;
    }

    public String getProdiUrl() {
        return prodiUrl;
    }

    public String getProdiimage() {
        return prodiimage;
    }

    public ProdiList(String prodiTitle, String prodiAkreditasi, String prodiUrl, String prodiimage) {
        this.prodiTitle=prodiTitle;
        this.prodiAkreditasi=prodiAkreditasi;
        this.prodiUrl=prodiUrl;
        this.prodiimage=prodiimage;
    }

}
