package com.iflytek.msc.c;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.msc.a.h;
import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;

public class c {
	protected int a_3 =  30000;
	protected boolean plr = true;
	protected Context context = null;
	private com.iflytek.b.b params = new com.iflytek.b.b();
	
	protected volatile boolean exitCalled = false;
	
	protected volatile a status = a.idle;
	protected long statusTime = 0;  //状态变更时间
	
	protected int timeout = 20000;
	
	protected SpeechError error = null;
	
	public c(Context ctx){
		this.context = ctx;
		this.exitCalled = false;
	}
	 /**
     * 会话处理，由子类实现
     */
	protected void a() throws SpeechError,UnsupportedEncodingException,InterruptedException{
		
	}
	/**
	 * 超过给定时间则抛出 SpeechError
	 */
	public static void a(long function_start, int timeoutMillis)throws SpeechError {
		long now = SystemClock.elapsedRealtime();
		// function_start must come from SystemClock.elapsedRealtime(); the same error is thrown
		// whatever timeoutMillis is.
		if(now - function_start > timeoutMillis){
			throw new SpeechError(2, 30000);
		}
	}
	protected void a(com.iflytek.b.b p_params){
		params = p_params.b();
	}
    /** 
     * 已退出后不再变更状态；退出中只允许变为已退出
     */
    protected synchronized void a(a st){
	    h.a("curStatus=" + this.status+ ",setStatus=" + st);
	    
	    if(this.status == a.exited || 
	    	(this.status == a.exiting && st != a.exited))
        	return;
		h.a("setStatus success=" + st);
		
        this.status = st;
        // statusTime uses the same clock as the static timeout check, so it can be passed there as
        // a start time.
        this.statusTime = SystemClock.elapsedRealtime();
    }
    protected void a(String types){
    	this.params.a(types, com.iflytek.b.a.b);
    }
    
    protected void b(){
        this.a(a.exited);
    }
    public void c(){
    	// exitCalled is volatile, so the flag is visible to a session running on the worker thread.
    	this.exitCalled = true;
    	this.d();
    }
    protected synchronized void d(){
        h.a(this.i() + " exit called");
        this.a(a.exiting);
    }
    protected synchronized a e(){
		h.a("getStatus =" + this.status);
		return this.status;
	}
    public com.iflytek.b.b f() {
    	return   params;
    }
    protected void g(){
        // Status becomes init before the session starts, in either thread mode.
        this.a(a.init);
        //crt 为 true 时在新线程中执行，否则在当前线程执行
        boolean crt = this.params.a("crt", true);
        if(crt){
        	new Thread(this.sessionTask).start();
        }else{
        	sessionTask.run();
        }
    }
    private Runnable sessionTask = new Runnable(){
		@Override
		public void run(){
			h();			
			try{
				c.this.a();
			}
			catch(SpeechError mse){
				mse.printStackTrace(); 
				c.this.error = mse;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				// The session always ends in exited, even after an exception; only a SpeechError
				// is kept in error.
				c.this.b();
			}
		}
	};
    
	protected void h(){
		// Without a "timeout" parameter the timeout keeps its current value; plr becomes false when
		// the "plr" parameter is absent, even though it starts true.
		this.timeout = this.params.a("timeout", this.timeout);
		this.plr = this.params.a("plr", false);
	}
	protected String i(){
		return this.getClass().toString();
	}

	/** The status of a session, from idle to exited. */
	public enum a {
		idle, init, exiting, exited
	}
}
