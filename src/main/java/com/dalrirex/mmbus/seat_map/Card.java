package com.dalrirex.mmbus.seat_map;

/**
 * One board point of the chosen bus: its id, place and time, as shown in the board point list.
 */
public class Card {

    private String boardId;
    private String boardPoint;
    private String boardTime;

    public Card(String boardId, String boardPoint, String boardTime) {
        this.boardId = boardId;
        this.boardPoint = boardPoint;
        this.boardTime = boardTime;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBoardPoint() {
        return boardPoint;
    }

    public String getBoardTime() {
        return boardTime;
    }
}
