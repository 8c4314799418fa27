package com.jalvoria.mobile.appyparking.ui.parking.detail
