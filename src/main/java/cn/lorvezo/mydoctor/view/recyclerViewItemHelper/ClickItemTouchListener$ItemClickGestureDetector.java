package cn.lorvezo.mydoctor.view.recyclerViewItemHelper;
