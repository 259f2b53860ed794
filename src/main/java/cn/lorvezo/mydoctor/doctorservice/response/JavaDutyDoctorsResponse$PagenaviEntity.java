package cn.lorvezo.mydoctor.doctorservice.response;
