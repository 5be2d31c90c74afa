#!/usr/bin/env bash
# Makes target/backend/ for the stand-in backend (stubs/server): its TLS key (server.p12), a trust
# store holding its self-signed certificate (trust.p12) and a JVM hosts file sending its hosts to 127.0.0.1.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/backend
script=build/backend.sh
hosts=(www.rebate.example admin.rebate.example www.goods-server.example img.goods-server.example
       www.rebate-server.example www.rebate-shop.example a.rebate-shop.example api.zhetaoke.com
       openapi.dataoke.com eco.taobao.com www.app.example app.example)

fresh=1
for f in server.p12 trust.p12 hosts; do
  [ -f "$out/$f" ] && [ "$out/$f" -nt "$script" ] || fresh=0
done
[ "$fresh" = 1 ] && exit 0

mkdir -p "$out"
rm -f "$out/server.p12" "$out/trust.p12" "$out/hosts" "$out/server.cer"
san=$(printf 'dns:%s,' "${hosts[@]}")ip:127.0.0.1
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -storetype PKCS12 \
  -keystore "$out/server.p12" -storepass changeit -keypass changeit -validity 3650 \
  -dname CN=backend -ext "SAN=$san"
keytool -exportcert -alias backend -keystore "$out/server.p12" -storepass changeit -file "$out/server.cer"
keytool -importcert -noprompt -alias backend -file "$out/server.cer" -storetype PKCS12 \
  -keystore "$out/trust.p12" -storepass changeit
printf '127.0.0.1 %s\n' "${hosts[@]}" > "$out/hosts"
