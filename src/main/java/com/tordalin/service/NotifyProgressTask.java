/*
 * Pushes the service's download counters into its notification every 500 ms until finishInstall
 * sets finished.
 */
package com.tordalin.service;

final class NotifyProgressTask implements Runnable {
	
	final VersionService service;
	
	NotifyProgressTask(VersionService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		while (!service.finished) {
			service.updateProgress(service.fileLength, service.readLength);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
