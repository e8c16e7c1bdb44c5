package com.talrolor.pascaundiknas.Alumni;

/**
 * One alumni search result; the profile page address is built from its id.
 */
public class AlumniList {
    private String id, nama;

    public AlumniList(String id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public String getNama() {
        return nama;
    }

    /**
     * The detail page gets this as its URL extra. The id is appended exactly as given.
     */
    public String getURL() {
        return "http://campus-api.example/viewalumni.php?id=" + id;
    }
}
