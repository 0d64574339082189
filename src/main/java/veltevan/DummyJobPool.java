/*
 * Keeps the running jobs in a concurrent map, keyed by JobKeyObject. Each value is a Vector laid
 * out as key, description and JobProgressPanel, in that order. Every add or remove rebuilds
 * jobTableModel from the map's values. Lookups go through getKey, which maps any equal key to the
 * stored instance. execute() advances a job's progress and removes it when done. setJobFinish()
 * removes a matching job and then notifies the job's creator.
 */
package veltevan;

import java.util.concurrent.ConcurrentHashMap;

import java.awt.Dimension;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.job.JobProgressPanel;
import veltevan.job.JobTableModel;
import veltevan.job.LineAnim;

/**
 * <p>Description: <br>
 * 保留核心（dummy device）Job提供给UI job Pool呈现
 * </p>
 */
public class DummyJobPool implements SetTextCall {

    /**
     * Maps each stored key to its three-element row Vector; the same Vector becomes one row of the
     * table model.
     */
    ConcurrentHashMap JobList;
    MainFrame mainFrame;

    /**
     * Table headers. Index 0 stays a blank label for the key column, and indexes 1 and 2 are
     * reloaded from mainFrame properties by the constructor and setText().
     */
    String[] column = {
        " " , "" , ""};
    
    public JobTableModel jobTableModel;

    public static final int TYPE_LOGICAL_DRIVE = 0;
    public static final int TYPE_DISK = 1;
    public static final int TYPE_CONTROLLER = 2;
    public static final int TYPE_LOGICAL_VOLUME = 3;
    public static final int TYPE_SPLIT_MIRROR_PAIR = 4;

    /**
     * Formats start and predicted times in the job tooltip text built by getJobInfo().
     */
    SimpleDateFormat sdf ;
    
    public DummyJobPool(MainFrame mainFrame){
    	this.mainFrame = mainFrame;
    	JobList = new ConcurrentHashMap();
    	jobTableModel = new JobTableModel();
        column[1] = mainFrame.getProperty("jobstatusPanel_JobDescription");
        column[2] = mainFrame.getProperty("jobstatusPanel_JobStatus");
    	sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	retainJobTableModel();
    }
    
    public void setText(){
    	column[1] = mainFrame.getProperty("jobstatusPanel_JobDescription");
        column[2] = mainFrame.getProperty("jobstatusPanel_JobStatus");
        jobTableModel.setColumnIdentifiers(column);  
    }
    
    /**
     * @param type 主要為 type_ static ints.
     * @param description job description
     * @param predictTime job prediction endtime. 如為null ,則取100 percent
     * @param key job unique identify Key object, 最好實作出 hashcode and equal.
     */
    public void addJob(int type, String description, Date startTime ,Date predictTime, JobKeyObject key) {
    	// Defaults the job to abortable.
    	addJob( type, description,startTime, predictTime, key, true);
    }
    
    /**
     * 
     * @param type 主要為 type_ static ints.
     * @param description job description
     * @param predictTime job prediction endtime. 如為null ,則取100 percent
     * @param key job unique identify Key object, 最好實作出 hashcode and equal.
     * @param isAbortable
     */
    public void addJob(int type, String description, Date startTime, Date predictTime, JobKeyObject key,boolean isAbortable) {
        
        // if exist, not add
        if(checkJobExist(key) == true){
            return;
        }
        
        // Row layout: index 0 is the key, 1 the description and 2 the progress panel; the getters
        // and execute() read these fixed indexes. A key that already exists leaves the earlier row
        // and its progress untouched.
        Vector v = new Vector();
        v.addElement(key);
        key.setType(type);
        v.addElement(description);
        key.setDescription(description);
        
        LineAnim la = new LineAnim(mainFrame);
        la.setTexture(null);
        JobProgressPanel jpp = new JobProgressPanel(la);
        jpp.setPreferredSize(new Dimension(300,300));
        jpp.setMinimumSize(new Dimension(300, 300));
        jpp.setPreferredSize(new Dimension(300, 300));
        v.addElement(jpp);
        
        key.setPredictTime(predictTime);
        key.setAbortable(isAbortable);
        key.setStartTime(startTime);
        
        JobList.put(key, v);
        retainJobTableModel();
    }
    
    /**
     * Returns the stored key instance, or null when no key is equal. The map lookup needs hashCode
     * and equals to agree, so the fallback scan compares by equals alone and still finds such a
     * key.
     */
    public Object getKey(Object key){
    	Object ret = null;
    	
    	if( JobList.containsKey(key)){
    		ret = key;
    	}
    	else{
    		Iterator itKey = JobList.keySet().iterator();
        	while(itKey.hasNext()){
        		Object jKey = itKey.next();
        		if(jKey instanceof JobKeyObject && ((JobKeyObject)jKey).equals(key)){
        			ret = jKey;
        			break;
        		}
        	}
    	}
    	
    	return ret;
    }
    
    public boolean checkJobExist(Object key){
    	boolean ret = false;
    	
    	if( getKey(key) != null){
    		ret = true;
    	}
    	
    	return ret;
    }
    
    public void removeJob(Object key) {
    	key = getKey(key);
    	if(key == null){
    		return ;
    	}
        JobList.remove(key);
        retainJobTableModel();
    }
    
    /**
     * Removes every job on the given logical drive, and also every job addressed to one of that
     * drive's member drives by channel, SCSI id and LUN.
     */
    public void removeAllJobByLdLvId(int ldlvId){
    	JobKeyObject jko = null;
    	Collection c = JobList.values();
    	Iterator it = c.iterator();
    	while(it.hasNext()){
    		Vector v = (Vector)it.next();
    		jko = (JobKeyObject)v.get(0);
    		
    		// removeJob is called while iterating the values; a ConcurrentHashMap iterator allows
    		// this without throwing.
    		if(jko.getLogicalDriveID() == ldlvId){
    			removeJob(jko);
    		}
    		else{
    			DummyLD dld = this.mainFrame.getCurrentDevice().getLd(ldlvId);
    			if(dld == null){
    				continue;
    			}
    			// Holds the drives list lock while scanning. If the same job matches more than one
    			// drive, the later removeJob calls return early because getKey finds nothing.
    			synchronized(dld.drives){
    				for(int i = 0 ; i < dld.drives.size() ; i++){
    					DummyDrive dd = (DummyDrive)dld.drives.get(i);
    					if(
    							(jko.getScsiChannelNumber() == dd.logicalChlNum)
    							&& (jko.getScsiID() == dd.scsiID)
    							&& (jko.getScsiLun()  == dd.lun)
    							)
    					{
    						removeJob(jko);
    					}
    					// for action type 22 the job's source drive is matched as well
    					else if(
						    	(jko.getActionType() == 22)
						        &&(jko.getSrcScsiChannelNumber() == dd.logicalChlNum)
							    && (jko.getSrcScsiID() == dd.scsiID)
							    && (jko.getSrcScsiLun()  == dd.lun)
						)
						{
							removeJob(jko);
						}
    				}
    			}
    		}
    	}
    }
    
    public void removeAllJob(){
    	JobList.clear();
    	retainJobTableModel();
    }
    
    public void setProgressValue(Object key,int logicalVolumeProgress){
        setProgressValue(key, logicalVolumeProgress, 0);
    }
    
    /**
     * 
     * @param key
     * @param wholeProgress whole job progress, between 1- 100.
     * @param secondarySurfaceProgress secondary progress.
     */
    public void setProgressValue(Object key,int wholeProgress,int secondarySurfaceProgress){
    	// Sets the whole and secondary values on the panel's LineAnim, then repaints every row,
    	// since the row index of the key is not tracked.
    	key = getKey(key);
    	if(key == null){
    		return ;
    	}
        Vector v = (Vector)JobList.get(key);
        JobProgressPanel jpp=(JobProgressPanel)v.elementAt(2);
        ((LineAnim)jpp.surface).setProgressValue(wholeProgress, secondarySurfaceProgress);
        v.setElementAt(jpp,2);
        jobTableModel.fireTableRowsUpdated(0, jobTableModel.getRowCount() - 1);
    }

    public int getJobCount(){
        return JobList.size();
    }

    public int getJobType(Object key){
    	int ret = 0;
    	key = getKey(key);
    	if(key == null){
    		return ret;
    	}
    	
        // Parses the toString of the element at index 0, the key, as the type number.
        ret = Integer.parseInt(((Vector)JobList.get(key)).elementAt(0).toString());
        return ret;
    }

    public String getJobDescription(Object key){
    	String ret = "";
    	key = getKey(key);
    	if(key == null){
    		return ret;
    	}
    	
        ret = ((Vector)JobList.get(key)).elementAt(1).toString();
        return ret;
    }

    public Date getJobStartDate(Object key){
    	Date ret = null;
    	key = getKey(key);
    	if(key == null){
    		return ret;
    	}
    	
        ret = ((JobKeyObject)((Vector)JobList.get(key)).elementAt(0)).getStartTime();
        return ret;
    }

    public Date getJobPredictDate(Object key){
    	Date ret = null;
    	key = getKey(key);
    	if(key == null){
    		return ret;
    	}
    	
        ret = ((JobKeyObject)((Vector)JobList.get(key)).elementAt(0)).getPredictTime();
        return ret;
    }

    public String getJobInfoString(Object key){
    	String ret = "";
    	key = getKey(key);
    	if(key == null){
    		return ret;
    	}
    	
        ret = getJobInfo((Vector)JobList.get(key));
        return ret;
    }
    
    /**
     * Returns the live map, not a copy.
     */
    public ConcurrentHashMap getJobList(){
    	return JobList;
    }
    
    private String getJobInfo(Vector job) {
        StringBuffer tooltipBuf = new StringBuffer();
        tooltipBuf.append( job.elementAt(1).toString() + ", ");
        // Start and predicted times are read from the key at index 0, since the row holds only
        // key, description and progress panel.
        JobKeyObject jko = (JobKeyObject) job.elementAt(0);
        tooltipBuf.append( mainFrame.getProperty("jobstatusPanel_JobStartTime") + ": " + (jko.getStartTime() == null ? "" : sdf.format(jko.getStartTime())) + ", ");
        tooltipBuf.append( mainFrame.getProperty("jobstatusPanel_JobPredictTime") + ": " + (jko.getPredictTime() == null ? "" : sdf.format(jko.getPredictTime())));

        String jobInfoStr = tooltipBuf.toString();
        return jobInfoStr;
    }

    private void retainJobTableModel(){
    	// The job table reads the model on the event thread: a job added or removed on another
    	// thread (the job status poll thread) changes the model there.
    	if (!tool.Tool.onEventThread(mainFrame, this::retainJobTableModel))
    		return;
    	 /* retain table model */
        jobTableModel.setDataVector(new ArrayList(JobList.values()), column);
        jobTableModel.fireTableDataChanged();
    }
    
    /**
     *  執行
     *  @param key job uniquekey
     *  @return execute percentage , return 1-100
     */
    public int execute(Object key) {
    	// A key that is not found returns -1 and leaves everything unchanged.
    	int percentage = 0;
    	key = getKey(key);
    	if(key == null){
    		percentage = -1;
    		return percentage;
    	}
        Vector v = (Vector)JobList.get(key);
        try {
			JobProgressPanel jpp = (JobProgressPanel)v.elementAt(2);
			JobKeyObject jko = (JobKeyObject)v.elementAt(0);
			// With a predicted end time, progress is elapsed over expected duration, taken from
			// the key's start and predicted times. Without one, progress steps by 5 out of 100 and wraps
			// to 2 on reaching 100, so such a job never finishes here. Example: start 10:00:00,
			// predict 10:10:00, now 10:05:00 gives 300000*100/600000 = 50.
			long predictTime = 1;
			long now= 0;
			if(jko.getPredictTime() != null){
				// If the start time is null, the exception is swallowed and predictTime stays 1
				// and now stays 0, giving 0 percent, so the job never completes through this path.
				try{
					Date startDate = jko.getStartTime();
					Date predictDate = jko.getPredictTime();
					Date now2 = new Date();
					predictTime = predictDate.getTime() - startDate.getTime(); 
					now= now2.getTime()-startDate.getTime();
				}catch(NullPointerException e){
					
				}
			}
			else{
				predictTime= 100L;
				now = jpp.getProgressPercentage() + 5;
				if(now >= 100){
					now = 2;
				}
			}
			
			percentage = (int)Math.ceil((now * 100 )/ predictTime);
			// Once the elapsed time reaches the expected duration, the job is dropped and 100 is
			// returned, without updating the panel.
			if(now >= predictTime){
				removeJob(key);
				percentage = 100;
				return percentage;
			}
			jpp.setProgressPercentage(percentage);
			jobTableModel.fireTableRowsUpdated(0, jobTableModel.getRowCount() -1 );
		} catch (ClassCastException e) {
		}
        
        return percentage ;
    }
    
    /**
     * 如給定在job列表中無法找到，視為100且job不完成 ，return 100 
     */
    public int getProgress(Object key){
    	// A missing key reads as 100, so a caller polling a job that finished and was removed sees
    	// it as complete.
    	key = getKey(key);
    	if(key == null){
    		return 100;
    	}
    	return ((JobProgressPanel)((Vector)JobList.get(key)).elementAt(2)).getProgressPercentage();
    }
    
    /**
     * Reads the LineAnim value set by setProgressValue(); this is separate from the percentage
     * that execute() stores on the panel. A missing key gives -1.
     */
    public int getProgressValue(Object key){
    	key = getKey(key);
    	if(key == null){
    		return -1;
    	}
    	return ((LineAnim)((JobProgressPanel)((Vector)JobList.get(key)).elementAt(2)).surface).getProgressValue();
    }

    /**
     * 建函是否有job需要結束，給定條件
     * @param ldlvId
     * @param chId
     * @param targetId
     * @param lun
     * @param jobStopCode
     * @return 如有需要結束job，則為true
     */
	public boolean setJobFinish(int ldlvId, int chId, int targetId, int lun,	
			int jobStopCode) {
		boolean ret=false;
		JobCreater jc=null;
		JobKeyObject job=null;
        // The first key matching all five fields wins; later matches stay in the pool.
        for (Iterator iterator = JobList.keySet().iterator(); iterator.hasNext();) {
        	job = (JobKeyObject)iterator.next();
        	if (job.getLogicalDriveID()==ldlvId && job.getScsiChannelNumber()==chId 
        			&& job.getScsiID()==targetId && job.getScsiLun()==lun && job.getStopCode()==jobStopCode) {
        		jc = job.creater;
        		ret=true;
        		break;
        	}
        	
        }
        // The job is removed before jobFinish runs, so the creator's callback already sees the job
        // gone from the pool.
        if (ret) {
        	removeJob(job);
        	jc.jobFinish(job);
        }

        return ret;
	}
}
