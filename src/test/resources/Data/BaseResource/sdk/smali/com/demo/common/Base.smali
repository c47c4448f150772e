.class public Lcom/demo/common/Base;
.super Ljava/lang/Object;
