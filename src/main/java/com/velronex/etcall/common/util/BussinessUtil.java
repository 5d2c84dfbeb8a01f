/*
 * Detects clicks that come too soon after the previous one, using a single shared instance created
 * on first use through a holder class. Both checks read and overwrite the same last_time, so a
 * call to one method resets the window for the other.
 */
package com.velronex.etcall.common.util;

public class BussinessUtil {

    private BussinessUtil(){}

    private static class BussinessUtilHolder{
        private static final BussinessUtil INSTANCE = new BussinessUtil();
    }

    public final static BussinessUtil getInstance(){
        return BussinessUtilHolder.INSTANCE;
    }

    long last_time =0;

    /**
     * The first call only records the time and returns false. For example, calls at 1000 and then
     * 2200 give a gap of 1200, which is under 1500, so the second call returns true.
     */
    public boolean fastClick(long current){
        boolean bRet=false;

        if( last_time !=0 )
        {
            long size=current-last_time;
            last_time=current;
            if( size < 1500 )
                bRet=true;
        }
        else
        {
            last_time=current;
        }
        return bRet;
    }

    public boolean fastClickLong(long current){
        boolean bRet=false;

        if( last_time !=0 )
        {
            long size=current-last_time;
            last_time=current;
            if( size < 2000 )
                bRet=true;
        }
        else
        {
            last_time=current;
        }
        return bRet;
    }
}
