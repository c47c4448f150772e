.class public final L{{$packNamePath}}/R;
.super Ljava/lang/Object;
