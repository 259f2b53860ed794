package cn.lorvezo.dingbox.ui.activity;

import android.os.Bundle;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.ui.fragment.plan.PlanDetailFragment;
import cn.lorvezo.dingbox.ui.fragment.plan.PresFragment;

/**
 * 用药计划：新建计划（处方、计划、放药）或查看计划详情。The extra "key" is a bundle with "boxKey",
 * "status" (1 a new plan, 2 the current plan) and "lastKey" (show the last finished plan).
 */
public class MedPlanActivity extends BoxBaseActivity {

    /**
     * 1 while a plan is created, 2 while the current plan is changed; the plan fragments read it
     * to choose their texts and their next screen.
     */
    private int planStep;

    @Override
    public int getContainerId() {
        return R.id.plan_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ding_plan_activity);
        Bundle bundle = getIntent().getBundleExtra("key");
        Box box = bundle.getParcelable("boxKey");
        planStep = bundle.getInt("status");
        if (planStep == 1) {
            showFragment(PresFragment.newInstance(box), PresFragment.TAG);
        } else {
            showFragment(PlanDetailFragment.newInstance(box, bundle.getBoolean("lastKey")),
                    PlanDetailFragment.TAG);
        }
    }

    public int getPlanStep() {
        return planStep;
    }

    public void setPlanStep(int planStep) {
        this.planStep = planStep;
    }
}
