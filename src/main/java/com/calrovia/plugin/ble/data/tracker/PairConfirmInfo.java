package com.calrovia.plugin.ble.data.tracker;

/**
 * userNumber stays 0 until setUserNumber is called. The constructor accepts a null state.
 */
public class PairConfirmInfo {

    private ATPairConfirmState state;
    private int userNumber;

    /**
     * Constructor for initializing values
     * @param state
     */
    public PairConfirmInfo(ATPairConfirmState state){
        this.state = state;
    }

    /**
     * for pair confirm state
     * @return ATPairConfirmState
     */
    public ATPairConfirmState getState() {
        return state;
    }

    /**
     * for getting user number
     * @return int user number
     */
    public int getUserNumber() {
        return userNumber;
    }

    /**
     * set state for pair confirm
     * @param state
     */
    public void setState(ATPairConfirmState state) {
        this.state = state;
    }

    /**
     * set userNumber
     * @param userNumber
     */
    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public String toString()
    {
        return "ATPairConfirmInfo [confirmState=" + state
                + ", userNumber=" + userNumber + "]";
    }
    
}
