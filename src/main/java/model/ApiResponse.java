package model;

/**
 * What every API answer holds: status "1" is a normal answer whose success and msg tell the
 * outcome; status "2" (account suspended) and others carry only a message.
 */
public class ApiResponse {

    private String status;
    private String message;
    private String success;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
