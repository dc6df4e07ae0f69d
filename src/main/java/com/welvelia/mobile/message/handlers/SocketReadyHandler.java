package com.welvelia.mobile.message.handlers;

import android.util.Log;

import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.message.MobileMessageHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * This class handle message with send by terminal indicating a new socket is ready.
 * This message also contains the ports for each socket.
 */
public final class SocketReadyHandler extends MobileMessageHandler
{
    /**
     * Elements are cast to ILinkCallback when notified. A wrong type throws, is caught below, and
     * stops the remaining callbacks.
     */
    private Set       callbacks = null;
    private Map       ports = new HashMap ();

    /**
     * 0 for a name the terminal has not announced (or before 109 arrived).
     */
    public final int getPort (String socketName)
    {
        return ports.containsKey (socketName) ? (Integer) ports.get (socketName) : 0;
    }

    /**
     * Sets the callbacks notified when the terminal is connected.
     */
    public final void setCallbacks (Set callbacks)
    {
        this.callbacks = callbacks;
    }

    public SocketReadyHandler ()
    {
        ports = new HashMap ();
    }

    @Override
    public final void handleMessage (long messageId, String messageBody, DataInputStream dis, DataOutputStream dos)
    {

        Log.d ("TAG.welvelia.Mobile.SocketReadyHandler", "Received SocketReady Message from terminal.");

        JSONObject portObject;
        try
        {
            portObject = JSONObject.fromString (messageBody);
            // Parsing happens before the clear, so a body that fails to parse keeps the earlier
            // ports. A non-integer value leaves the map partly filled and skips the callbacks.
            Iterator iter = portObject.keys ();

            // may be there is some previous ports stored, remove first.
            ports.clear ();

            while (iter.hasNext ())
            {
                String socketName = (String) iter.next ();
                ports.put (socketName, portObject.getInt (socketName));
            }

            Log.d ("TAG.welvelia.Mobile.SocketReadyHandler", "Launch terminalConnected callback.");

            // Runs only after every port is stored, so callbacks can call getPort.
            if (callbacks != null)
            {
                Iterator cbIter = callbacks.iterator ();
                while (cbIter.hasNext ())
                {
                    ILinkCallback callback = (ILinkCallback) cbIter.next ();
                    callback.terminalConnected ();
                }
            }

            Log.d ("TAG.welvelia.Mobile.SocketReadyHandler", "finish terminalConnected callback.");
        }
        catch (Exception ex)
        {

            Log.e ("TAG.welvelia.Mobile.SocketReadyHandler", ex.getMessage ());
            ex.printStackTrace ();
        }
    }

}
