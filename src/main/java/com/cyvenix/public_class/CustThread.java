/*
 * Wraps a worker thread in cooperative start, stop, suspend and resume, driven by flags guarded by
 * this object's monitor. The worker loop in execute() has to call checkTerminate() from time to
 * time, because that call blocks while the worker is suspended and reports when to exit. stop()
 * and suspend() therefore take effect only at those checks.
 */
package com.cyvenix.public_class;

public class CustThread implements Runnable
{
	// 受保护的(本类和派生类可以引用)成员变量
	protected Thread mThread 					= null;
	protected boolean mIsSuspended 			= false;
	protected boolean mIsTerminate 			= true;
	protected boolean mIsStop 					= true;

	// 构造函数
	public CustThread(){
		super();
		mIsSuspended 		= false;
		mIsTerminate 		= false;
		mIsStop 			= true;
	}

	public synchronized boolean checkTerminate()
	{
		while (mIsSuspended)
		{
			try
			{
				wait();
			} 
			catch (InterruptedException e)
			{
				System.out.println("wait thread is error!");
			}
		}
		// A worker that a later start() replaced also ends here.
		return mIsTerminate || (Thread.currentThread() != mThread);
	}

	public synchronized void start()
	{
		// A new thread is spawned only after the previous one was stopped, so calling start()
		// again while the worker runs does nothing.
		if (mIsStop)
		{
			mThread = new Thread(this, CustThread.this.getClass().getName());
			mThread.start();

			mIsSuspended = false;
			mIsTerminate = false;
			mIsStop = false;
		}
	}
	
	public synchronized void stop()
	{
		mIsTerminate = true;
		mIsSuspended = false;
		// Wakes a worker blocked in checkTerminate, so it sees the terminate flag and leaves the
		// wait loop.
		notify();
		mIsStop = true;
	}

	public synchronized void suspend()
	{
		mIsSuspended = true;
	}

	public synchronized void resume()
	{
		mIsSuspended = false;
		notify();
	}

	/**
	 * Not synchronized and reads mThread once; after stop() it waits for the stopped worker.
	 */
	public void join()
	{
		try
		{
			if (mThread != null)
			{
				mThread.join();
			}
		}
		catch (InterruptedException e)
		{}
	}

	public void run()
	{
		execute();
	}

	public void execute()
	{
		for ( int vIndex = 1; vIndex < 10; ++vIndex )
		{
			System.out.println ( "test" + String.valueOf(vIndex) );
			if (checkTerminate())	{
				break;
			}
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e) {}
		}
	}
	
	protected void threadSleep(int aMillSeconds){
		try{
			Thread.sleep(aMillSeconds);
		}catch (InterruptedException e){}
	}
}
