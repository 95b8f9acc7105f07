/*
 * Builds two file handlers, each with its own freshly allocated segment array and a segment count
 * of 9. Each name joins a shared base string with an FlString made from 1 or 2.
 */
package ca.lanredex.flight;

public final class FileManager {
    public FileHandler[] mFiles = new FileHandler[2];

    public FileManager() {
        FlString flString = new FlString();
        // The base string is built once and reused for both handler names.
        FlString flString2 = new FlString(StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_StringUtils_CreateString("a").mData, flString));
        this.mFiles[0] = new FileHandler(StaticHost0.ca_lanredex_flight_FlString_Add_SB(new FlString(1).mData, flString2), StaticHost0.ca_lanredex_flight_FileManager_AllocateSegments_SB(this), 9);
        this.mFiles[1] = new FileHandler(StaticHost0.ca_lanredex_flight_FlString_Add_SB(new FlString(2).mData, flString2), StaticHost0.ca_lanredex_flight_FileManager_AllocateSegments_SB(this), 9);
    }
}
