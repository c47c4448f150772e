.class public L{{$packNamePath}}/SdkEntry;
.super Lcom/demo/sdk/SdkHelper;
