package com.iflytek.msc.c;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.msc.a.h;
import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;

public class c {
	protected int a_3 =  30000;
	protected boolean b_2 = true;
	protected Context c_2 = null;
	private com.iflytek.b.b i_2 = new com.iflytek.b.b();
	
	protected volatile boolean d = false;
	
	protected volatile a e_2 = a.idle;
	protected long f = 0;  //状态变更时间
	
	protected int g = 20000;
	
	protected SpeechError h_2 = null;
	
	public c(Context ctx){
		this.c_2 = ctx;
		this.d = false;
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
		i_2 = p_params.b();
	}
    /** 
     * 已退出后不再变更状态；退出中只允许变为已退出
     */
    protected synchronized void a(a st){
	    h.a("curStatus=" + this.e_2+ ",setStatus=" + st);
	    
	    if(this.e_2 == a.exited || 
	    	(this.e_2 == a.exiting && st != a.exited))
        	return;
		h.a("setStatus success=" + st);
		
        this.e_2 = st;
        // f uses the same clock as the static timeout check, so it can be passed there as a start
        // time.
        this.f = SystemClock.elapsedRealtime();
    }
    protected void a(String types){
    	this.i_2.a(types, com.iflytek.b.a.b);
    }
    
    protected void b(){
        this.a(a.exited);
    }
    public void c(){
    	// d is volatile, so the flag is visible to a session running on the worker thread.
    	this.d = true;
    	this.d();
    }
    protected synchronized void d(){
        h.a(this.i() + " exit called");
        this.a(a.exiting);
    }
    protected synchronized a e(){
		h.a("getStatus =" + this.e_2);
		return this.e_2;
	}
    public com.iflytek.b.b f() {
    	return   i_2;
    }
    protected void g(){
        // Status becomes init before the session starts, in either thread mode.
        this.a(a.init);
        //crt 为 true 时在新线程中执行，否则在当前线程执行
        boolean crt = this.i_2.a("crt", true);
        if(crt){
        	new Thread(this.j).start();
        }else{
        	j.run();
        }
    }
    private Runnable j = new Runnable(){
		@Override
		public void run(){
			h();			
			try{
				c.this.a();
			}
			catch(SpeechError mse){
				mse.printStackTrace(); 
				c.this.h_2 = mse;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				// The session always ends in exited, even after an exception; only a SpeechError
				// is kept in h_2.
				c.this.b();
			}
		}
	};
    
	protected void h(){
		// Without a timeout parameter g keeps its current value; b_2 becomes false when plr is
		// absent, even though it starts true.
		this.g = this.i_2.a("timeout", this.g);
		this.b_2 = this.i_2.a("plr", false);
	}
	protected String i(){
		return this.getClass().toString();
	}

	/** The status of a session, from idle to exited. */
	public enum a {
		idle, init, exiting, exited
	}
}
