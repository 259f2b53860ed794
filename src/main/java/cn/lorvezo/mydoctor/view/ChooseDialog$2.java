package cn.lorvezo.mydoctor.view;
