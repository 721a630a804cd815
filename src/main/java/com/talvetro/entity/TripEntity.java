/*
 * Holds one trip summary as text fields and turns its type and ticket_type codes into a display
 * label. Every field is a String with plain accessors, including status and is_shuttle. The only
 * logic is getTicketTypeString, which reads type to pick an inner code table and then looks up
 * ticket_type in that table.
 */
package com.talvetro.entity;

import com.ww.util.Constants;
import com.ww.util.Util;

import java.io.Serializable;

public class TripEntity implements Serializable{
    private String id;
    private String type;
    private String status;
    private String status_name;
    private String dt_start;
    private String station_start;
    private String station_arrive;
    private String ticket_type;
    /**
     * Kept as text here, whereas TicketInfoEntity stores is_shuttle as an int and tests it with ==
     * 1.
     */
    private String is_shuttle;


    /**
     * type selects the table. "1" and "3" match ticket_type as text, while "2" first converts it
     * to an int. An unknown type or ticket_type returns the same fixed error label. Example: type
     * "1" with ticket_type "2" returns "机场专线"; type "3" with ticket_type "2" returns "全程".
     */
    public String getTicketTypeString(){
        String ticketTypehis="";
        // A null type throws NullPointerException at this switch. A null ticket_type does the same
        // inside the "1" and "3" branches, because those also switch on the String.
        switch (getType()) {
            case "1":
                switch (getTicket_type()){
                    case "1":
                        ticketTypehis="城市路线";
                        break;
                    case "2":
                        ticketTypehis="机场专线";
                        break;
                    default:
                        ticketTypehis="系统错误";
                        break;
                }
                break;
            case "2":
                // Case labels must be distinct compile-time constants, so Constants.TAXI, KUAICHE
                // and ZHUANCHE are three different constant ints. Whatever int Util.string2Int
                // yields is compared against them, and a result that matches none of them lands in
                // default.
                switch (Util.string2Int(getTicket_type())){
                    case Constants.TAXI:
                        ticketTypehis="出租车";
                        break;
                    case Constants.KUAICHE:
                        ticketTypehis="快车";
                        break;
                    case Constants.ZHUANCHE:
                        ticketTypehis="专车";
                        break;
                    default:
                        ticketTypehis="系统错误";
                        break;
                }
                break;
            case "3":
                switch (getTicket_type()){
                    case "1":
                        ticketTypehis="单程";
                        break;
                    case "2":
                        ticketTypehis="全程";
                        break;
                    default:
                        ticketTypehis="系统错误";
                        break;
                }
                break;
            default:
                ticketTypehis="系统错误";
                break;

        }

        return ticketTypehis;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getDt_start() {
        return dt_start;
    }

    public void setDt_start(String dt_start) {
        this.dt_start = dt_start;
    }

    public String getStation_start() {
        return station_start;
    }

    public void setStation_start(String station_start) {
        this.station_start = station_start;
    }

    public String getStation_arrive() {
        return station_arrive;
    }

    public void setStation_arrive(String station_arrive) {
        this.station_arrive = station_arrive;
    }

    public String getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(String ticket_type) {
        this.ticket_type = ticket_type;
    }

    public String getIs_shuttle() {
        return is_shuttle;
    }

    public void setIs_shuttle(String is_shuttle) {
        this.is_shuttle = is_shuttle;
    }
}
