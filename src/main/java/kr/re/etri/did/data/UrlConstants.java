/*
 * Public, non-final context strings. DidDoc copies dataUrl into each new document's context.
 */
package kr.re.etri.did.data;

public class UrlConstants {

    public static String dataUrl = "https://www.context.example/data";

    public static String messageUrl = "https://www.context.example/messsage";


}
