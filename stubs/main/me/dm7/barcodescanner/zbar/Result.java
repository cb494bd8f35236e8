// Stand-in for barcodescanner-zbar's Result (me.dm7.barcodescanner:zbar; its scanner needs the
// camera and native ZBar libraries, which the host has not): the text of one decoded code.
package me.dm7.barcodescanner.zbar;

public class Result {

    private String contents;

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
