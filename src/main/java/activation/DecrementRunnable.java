package activation;

import app.callback.ResultCallback;

/**
 * Posted 2 s after the last forwarded reply in ConnectionHandler. The activity must implement
 * ResultCallback; otherwise a ClassCastException naming it is thrown.
 */
class DecrementRunnable implements Runnable {
	final ConnectionHandler connectionHandler;
	DecrementRunnable(ConnectionHandler connectionHandler){
		this.connectionHandler = connectionHandler;
	}
	@Override
	public void run(){
		connectionHandler.retryCount--;
		try{
		((ResultCallback) connectionHandler.activity).onComplete();
		}catch (ClassCastException e) {
		    throw new ClassCastException(connectionHandler.activity.toString()
		            + " must implement BTreceiverInterface");
		}
	}
}
