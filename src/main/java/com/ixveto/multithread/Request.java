package com.ixveto.multithread;

/**
 * Subclasses supply run() and cancel(); the key and priority are kept here and their accessors are
 * final.
 */
public abstract class Request implements Runnable {
    // Priority Constants
    public static final int PRIORITY_HIGH = 600;
    public static final int PRIORITY_NORMAL = 400;
    public static final int PRIORITY_LOW = 200;


    ////////////////////////////////////////////////////////////
    //               INSTANCE VARIABLES                      //
    //////////////////////////////////////////////////////////
    private Object mKey = null;
    private int mPriority = PRIORITY_NORMAL;


/**
     * Requires a unique key to identify requests.
     */
public Request( Object key )
{
        mKey = key;
    }

/**
     * Return the request's key.
     */
public final Object getKey()
{
        return mKey;
    }

/**
     * Return the request's priority.
     */
public final int getPriority()
{
        return mPriority;
    }

/**
     * Changes the request's priority.
     */
public final void setPriority( int priority )
{
        mPriority = priority;
    }


/**
     * Cancel the request.
     */
public abstract void cancel();

/**
     * Code to implement in a class extending Request.
     * Requests implemented for UI should extend RequestUI instead.
     */
public abstract void run();

}
