/*
 * Issue metadata in ReaderData. getNameWithNumber joins name and number with one space, so a null
 * part prints as "null".
 */
package mobile.ru.pressanewrelease.network.model.reader;

public class DataInfo {

    public int id;
    public String name;
    public String number;
    public String pdf;
    public int pages_count;
    public boolean banner;
    public String date;

    public DataInfo() {
    }

    public String getNameWithNumber() {
        return name + " " + number;
    }

}
