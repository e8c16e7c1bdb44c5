/*
 * Holds an entry's id and name and builds its detail URL by appending the id as the id query
 * parameter of a fixed address.
 */
package com.talrolor.pascaundiknas.Dosen;

public class DosenList {
    private String id, namaDosen;

    public DosenList(String id, String namaDosen) {
        this.id = id;
        this.namaDosen = namaDosen;
    }
    public String getId() {
        return id;
    }

    public String getNamaDosen() {
        return namaDosen;
    }
    public String getUrl(){
        String url="http://api.campus.example/viewdosen.php?id=";
        return url+getId();
    }

}
