/*
 * Cancellation exception that carries the job it belongs to, with equals and hashCode built from
 * message, job and cause. A null job is read as NonCancellable.INSTANCE throughout, and no stack
 * trace is captured.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {

    /**
     * Marked transient, so Java serialization leaves it out.
     */
    public final transient JobController job;

    public JobCancellationException(String message, Throwable cause, JobController job) {
        super(message);
        this.job = job;
        
        // initCause is only called with a real cause; otherwise getCause stays null.
        if (cause != null) {
            this.initCause(cause);
        }
    }

    /**
     * Two instances are equal when message, job (null read as NonCancellable.INSTANCE) and cause
     * all match.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        
        if (other instanceof JobCancellationException) {
            JobCancellationException exception = (JobCancellationException) other;
            
            if (ObjectUtils.areEqual(exception.getMessage(), this.getMessage())) {
                
                Object eJob = exception.job;
                if (eJob == null) {
                    eJob = NonCancellable.INSTANCE;
                }
                
                Object tJob = this.job;
                if (tJob == null) {
                    tJob = NonCancellable.INSTANCE;
                }
                
                if (ObjectUtils.areEqual(eJob, tJob)) {
                    if (ObjectUtils.areEqual(exception.getCause(), this.getCause())) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }

    /**
     * Records an empty stack trace instead of walking the stack, so creating these exceptions is
     * cheap.
     */
    @Override
    public final Throwable fillInStackTrace() {
        this.setStackTrace(new StackTraceElement[0]);
        return this;
    }

    /**
     * Combined as (message * 31 + job) * 31 + cause, using the same null-job substitute as equals;
     * a null message throws NullPointerException at the getClass call.
     */
    @Override
    public final int hashCode() {
        String message = this.getMessage();
        message.getClass(); 
        
        int hash = message.hashCode() * 31;
        
        Object activeJob = this.job;
        if (activeJob == null) {
            activeJob = NonCancellable.INSTANCE;
        }
        
        int jobHash = activeJob != null ? activeJob.hashCode() : 0;
        hash = (hash + jobHash) * 31;
        
        Throwable cause = this.getCause();
        int causeHash = cause != null ? cause.hashCode() : 0;
        
        return hash + causeHash;
    }

    /**
     * Appends "; job=" and the job, or NonCancellable.INSTANCE when there is none.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("; job=");
        
        Object activeJob = job != null ? job : NonCancellable.INSTANCE;
        sb.append(activeJob);
        
        return sb.toString();
    }
}
