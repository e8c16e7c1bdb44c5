/*
 * Two strings with getters only, shown as one list row; CekNilaiFragment also uses it for its
 * fixed header rows.
 */
package com.talrolor.pascaundiknas.Mahasiswa;

public class CekNilaiList {

	private String matakuliah;
	private String nilai;
	

	public CekNilaiList(String matakuliah, String nilai) {
        super();
        this.matakuliah = matakuliah;
        this.nilai = nilai;
    }
	
	public String getMatakuliah() {
		return matakuliah;
	}
	public String getNilai() {
		return nilai;
	}


}
