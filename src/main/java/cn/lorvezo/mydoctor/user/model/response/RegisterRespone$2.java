package cn.lorvezo.mydoctor.user.model.response;
