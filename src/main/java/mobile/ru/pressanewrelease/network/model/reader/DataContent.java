/*
 * Content entry of ReaderData; lacking SerializedName, Gson would match JSON keys to these exact
 * field names.
 */
package mobile.ru.pressanewrelease.network.model.reader;

public class DataContent {

    public int id;
    public int page;
    public String image;
    public String title;
    public String subtitle;
    public String author;

    public DataContent() {
    }

}
