/*
 * Maps one row of the runstep_history table through ORMLite, holding a step count and its time as
 * text. ORMLite builds instances with the empty constructor when it reads rows.
 */
package com.rc.nutrition365.home.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 运动历史对象（数据库）
 */
@DatabaseTable(tableName = "runstep_history")
public class RunStepHistory implements Serializable {
    /**
     * With generatedId, the database assigns the id when the row is created; on a new object it
     * stays 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Step count of the record; several records may hold the same count.
     */
    @DatabaseField(columnName = "runStepNum")
    public int RunStepNum;

    /**
     * Stored in column runSteptime as free text, so sorting by this column follows string order
     * and depends on the time format.
     */
    @DatabaseField(columnName = "runSteptime")
    public String RunSteptime;

    public int getRunStepNum() {
        return RunStepNum;
    }

    public void setRunStepNum(int runStepNum) {
        RunStepNum = runStepNum;
    }

    public String getRunSteptime() {
        return RunSteptime;
    }

    public void setRunSteptime(String runSteptime) {
        RunSteptime = runSteptime;
    }

    public RunStepHistory() {
    }

    public RunStepHistory(int runStepNum, String runSteptime) {
        RunStepNum = runStepNum;
        RunSteptime = runSteptime;
    }

    /**
     * Leaves out id, so two rows with equal values print the same.
     */
    @Override
    public String toString() {
        return "RunStepHistory{" +
                "RunStepNum=" + RunStepNum +
                ", RunSteptime='" + RunSteptime + '\'' +
                '}';
    }
}
