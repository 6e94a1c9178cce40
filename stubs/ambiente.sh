#!/usr/bin/env bash
# Ambiente de execucao sem placa de som nem servidor de fala: aponta o ALSA para o dispositivo
# em arquivo (stubs/asound.conf), inicia o substituto do servidor de fala (stubs/ServidorFala.java,
# porta 1955, log em /tmp/servidor-fala.log) se a porta ainda nao escuta, roda o comando e
# encerra o servidor que iniciou. Uso: stubs/ambiente.sh COMANDO ARGS...
dir=$(cd "$(dirname "$0")" && pwd)
export LANG="${LANG:-C.UTF-8}"
export ALSA_CONFIG_PATH="/usr/share/alsa/alsa.conf:$dir/asound.conf"
escuta() { (exec 3<>/dev/tcp/127.0.0.1/1955) 2>/dev/null; }
pid=
if ! escuta; then
	java "$dir/ServidorFala.java" > /tmp/servidor-fala.log 2>&1 &
	pid=$!
	for i in $(seq 120); do escuta && break; sleep 0.5; done
fi
"$@"
status=$?
[ -n "$pid" ] && kill "$pid" 2>/dev/null && wait "$pid" 2>/dev/null # so a proxima execucao nao o ache ainda escutando
exit $status
