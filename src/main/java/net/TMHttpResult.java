/*
 * Plain holder for a request outcome: a success flag, the response data as text and an error
 * message, with toString for logging.
 */
package net;

public class TMHttpResult {
    public boolean isSuccess ;
    public String data ;
    public String err ;

    @Override
    public String toString() {
        return "TMHttpResult{" +
                "isSuccess=" + isSuccess +
                ", data='" + data + '\'' +
                ", err='" + err + '\'' +
                '}';
    }
}
