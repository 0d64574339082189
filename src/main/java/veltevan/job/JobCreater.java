/*
 * Callback for a job's owner, told by key when a job finishes or aborts.
 */
package veltevan.job;

public interface JobCreater
{
  public void jobFinish(JobKeyObject key);
  public void jobAbort(JobKeyObject key);
}
