/*
 * Holds one scheduled job: its rules, source and target addresses, tape, backup type and
 * environment, credentials for both ends, and run state such as status, count and the last and
 * next times. A random uid made in the constructor is its identity, used by equals and hashCode.
 * toString picks a job label from substrings of bu_type.
 */
package ndmp.data;

import java.io.Serializable;
import java.util.ArrayList;

import xdr.Data;

public class Schedule implements Serializable { 
  public static final int STS_FINISH = 0;
  public static final int STS_SCHEDULING = 1;
  public static final int STS_WORKING = 2;
  public static final int STS_ERROR = 3;
  public static final int STS_DISABLE = 4;
  /**
   * Holds Rule objects in practice; the list is raw, so nothing enforces the element type.
   */
  public ArrayList    rules = new ArrayList();
  public String       sourceIP;
  public String       targetIP;
  public String       targetTape;
  public String       bu_type;
  public Data.ndmp_pval[]  bu_envs;
  public AuthData     sourceAuth;
  public AuthData     targetAuth;
  public ArrayList    tasks = new ArrayList();
  public long         uid;
  /**
   * -1 until a group is assigned.
   */
  public long         group = -1L;
  public boolean      rewindTape = false;
  /**
   * The field starts at STS_FINISH, but the constructor replaces it with STS_SCHEDULING.
   */
  public int          status = STS_FINISH;
  public int          count = 0;
  public long         last_time = 0;
  public long         next_time = 0;

  public Schedule(ArrayList rules, String sourceIP, String targetIP, String targetTape, String bu_type, 
      Data.ndmp_pval[] bu_envs, AuthData sourceAuth, AuthData targetAuth, boolean rewindTape) {
    // Copies the elements into this schedule's own list, so adding to or removing from the
    // caller's list later does not change it; bu_envs, by contrast, keeps the caller's array.
    this.rules.addAll(rules);
    this.sourceIP = sourceIP;
    this.targetIP = targetIP;
    this.targetTape = targetTape;
    this.bu_type = bu_type;
    this.bu_envs = bu_envs;
    this.sourceAuth = sourceAuth;
    this.targetAuth = targetAuth;
    // Math.random() is in [0, 1), so uid lies between 0 and Long.MAX_VALUE; it does not depend on
    // any other field.
    uid = (long) (Math.random() * Long.MAX_VALUE);
    this.rewindTape = rewindTape;
    this.status = STS_SCHEDULING;
  }

  /**
   * The checks run in order, so a bu_type containing both "BAT" and "SYNC" is labelled Snapshot. A
   * null bu_type, or a null targetAuth in any branch, throws NullPointerException.
   */
  public String toString() {
    if (bu_type.indexOf("BAT") >= 0) {
      return new StringBuffer("Schedule Snapshot Task: ").append("Target IP=").append(targetIP).append(" bu_type:")
          .append(bu_type).append(" BAS UID:").append(targetAuth.pwd).append(" uid:").append(uid).append(" id:")
          .append(targetAuth.id).toString();
    } else if (bu_type.indexOf("SYNC") >= 0 || bu_type.indexOf("SPLIT") >= 0) {
      return new StringBuffer("Schedule Mirror Task: ").append("Target IP=").append(targetIP).append(" bu_type:")
          .append(bu_type).append(" SMP UID:").append(targetAuth.pwd).append(" uid:").append(uid).append(" id:")
          .append(targetAuth.id).toString();
    } else if (bu_type.indexOf("SASMIGRATE") >= 0) {
      return new StringBuffer("Schedule Migrate Task: ").append("Target IP=").append(targetIP).append(" bu_type:")
          .append(bu_type).append(" SAS UID:").append(targetAuth.pwd).append(" uid:").append(uid).append(" id:")
          .append(targetAuth.id).toString();

    } else {
      return new StringBuffer("Schedule Backup Task: ").append("Target IP=").append(targetIP).append(" bu_type:")
          .append(bu_type).append(" uid:").append(uid).append(" id:").append(targetAuth.id).toString();
    }
  }

  /**
   * Identity rests only on uid, so two schedules with identical settings are still different
   * unless they share a uid.
   */
  public boolean equals(Object obj) {
    if (obj instanceof Schedule) {
      return ((Schedule) obj).uid == uid;
    }
    return false;
  }

  public int hashCode() {
    return new Long(uid).hashCode();
  }
}
