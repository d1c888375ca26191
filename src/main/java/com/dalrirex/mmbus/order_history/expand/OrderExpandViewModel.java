package com.dalrirex.mmbus.order_history.expand;

/**
 * One passenger of a booking: id, name, age and seat number as the ticket answer gives them.
 */
public class OrderExpandViewModel {

    private String id;
    private String name;
    private String age;
    private String seat_no;

    public OrderExpandViewModel(String id, String name, String age, String seat_no) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.seat_no = seat_no;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getSeat_no() {
        return seat_no;
    }
}
