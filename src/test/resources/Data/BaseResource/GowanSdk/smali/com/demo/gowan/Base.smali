.class public Lcom/demo/gowan/Base;
.super Ljava/lang/Object;
