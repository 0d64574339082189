package veltevan.sound;

/**
 * Looping beep thread; loadlibrary must succeed before the switch is turned on, or the native beep
 * call fails.
 */
public class beeper extends Thread {

	// Private variables
	private int Freq;
	/**
	 * Beep length and pause length, both in milliseconds; Intv is passed straight to Thread.sleep.
	 */
	private int Leg;
	/**
	 * Stays 0 until setLevel gets 1, 2 or 3, so the loop would then spin without sleeping.
	 */
	private int Intv;
	private boolean Destroy = false; //Thread destroy command

	private boolean Switch = false; //Beep switch
	private static String dllName = new String("beeper");

	/**
	* Construct Thread
	*/
	public beeper(){
	}

	/**
	* Load native JNI Function Lib
	*
	* @return boolean true if load success; otherwise return false.
	*/
	public boolean loadlibrary()
	{
		try {
			System.loadLibrary(dllName);
			return true;
		}
		catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	* Turn on/off beep switch
	*
	* @param sw on(true)/off(false)
	*/
	public void setSwitch(boolean sw){
		Switch = sw;
	}

	/**
	* Set beep level (frequency, length and interval)
	*
	* @param level soft(1)/mid(2)/loud(3)
	*/
	public void setLevel(int level){
		// Higher levels raise the frequency and shorten the gap: level 3 beeps at 4500 for 1000
		// ms, then pauses 500 ms. Any other level keeps the previous values.
		if(level == 1){
			Freq = 1500;
			Leg = 2000;
			Intv = 4000;
		}
		else if(level == 2){
			Freq = 3000;
			Leg = 1500;
			Intv = 1500;
		}
		else if(level == 3){
			Freq = 4500;
			Leg = 1000;
			Intv = 500;
		}
	}

	/**
	* Thread's run function
	*/
	public void run(){
		setName("beeper"); //Show thread's name in ThreadGroup

		for(;;){
			if(Switch)
				beep(Freq,Leg);
			try{
				Thread.sleep(Intv); //Set sleep time according to level
				// The stop flag is checked only after the sleep, so the thread can take up to one
				// interval to end.
				if(Destroy){
					try{
						this.finalize();
						return;
					}
					catch(Throwable e){
						e.printStackTrace();
					}
				}

			}
			catch(InterruptedException e){
				e.printStackTrace();
			}
			// An interrupt is only printed and the loop carries on; only destroy() ends it.
			Thread.yield();
		}
	}

	public void destroy(){
		Destroy = true;
	}

	//Native Function
	public synchronized native void beep(int frequency, int leg);


}
