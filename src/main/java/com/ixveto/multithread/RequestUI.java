package com.ixveto.multithread;

import android.app.Activity;

public abstract class RequestUI extends Request {

    private Activity mActivity;
    /**
     * cancel() may be called from any thread while the worker and the UI thread read this flag, so
     * it is volatile.
     */
    private volatile boolean mIsCancelled = false;


public RequestUI( Activity atv )
{
        // The key is the creation time in milliseconds, so two requests made in the same
        // millisecond get equal keys.
        super(System.currentTimeMillis());
        mActivity = atv;
    }

public final void cancel()
{
        mIsCancelled = true;
    }

public final void run()
{

        if ( !mIsCancelled )
        {
            Exception ex = null;
            try
            {
                doBackground();
            }
            catch( Exception e )
            {
                ex = e;
            }
            finally
            {
                // Posted even when doBackground() throws. If an Error escapes, it is still posted
                // with ex left null.
                mActivity.runOnUiThread(new RunnableUI(ex));
            }
        }
    }

/**
     * This is where code should be implemented which runs in a background thread.
     * Any data loaded from network or disk should be stored in memory, while
     * the method finishedThread() does work with the resulting data on the UI thread.
     */
public abstract void doBackground()
            throws Exception;

/**
     * This method is executed on the UI thread on completion of doBackground()
     * unless the request was cancelled, regardless of whether an exception was
     * encountered. Data loaded within the background thread can be worked upon
     * here, typically to update the UI.
     */
public abstract void finishedThread( Exception ex );

private class RunnableUI implements Runnable {
        private Exception mEx = null;

        public RunnableUI( Exception ex )
        {
                mEx = ex;
            }

        public void run()
        {
                // Checked again here because cancelling during doBackground() does not stop it,
                // but it does skip finishedThread().
                if ( !mIsCancelled )
                {
                    finishedThread(mEx);
                }
            }
    }

}
