package com.cn.cylalix.tyjlsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;

import org.junit.Test;

public class RequestBuilderTest {

    @Test
    public void signSetLastCoversTheFieldsSetBeforeIt() {
        CreateOrderRequest request = RequestBuilder.buildCreateOrderRequest(
                "13800000001", "token", "2", -1, "", "comCode", "order", "cid");
        // Unset fields (negative amount, empty card number) stay out of the request and its sign.
        assertNull(request.getTransAmt());
        assertNull(request.getCardNo());
        String sign = request.getSign();
        // The stored sign equals the sorted-field string of the request as built.
        assertEquals(CommandUtil.getSortWorkStr(CommandUtil.getSortList(request)), sign);

        // A field changed after the sign no longer matches it.
        request.setComCode("other");
        // comCode is part of the signed string, so recomputing after the change gives a different
        // value.
        assertNotEquals(sign, CommandUtil.getSortWorkStr(CommandUtil.getSortList(request)));
    }
}
