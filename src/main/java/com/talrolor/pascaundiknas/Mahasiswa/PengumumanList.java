/*
 * Holds one announcement's id and title, parsed in MahasiswaFragment.loadData, and builds the page
 * URL the adapter opens by adding the id as a query parameter.
 */
package com.talrolor.pascaundiknas.Mahasiswa;

/**
 * POJO For RecyclerView Row List
 */

public class PengumumanList {
    private String id;
    private String judulPengumuman;

    public PengumumanList(String id, String judulPengumuman) {
        this.id = id;
        this.judulPengumuman = judulPengumuman;
    }

    public String getId() {
        return id;
    }

    public String getJudulPengumuman() {
        return judulPengumuman;
    }

    public String getURL() {
        return "http://api.kampus.example/viewpengumuman.php?id=" + getId();
    }
}
